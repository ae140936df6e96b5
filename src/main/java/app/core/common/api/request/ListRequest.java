/*
 * Lets list requests name only the item type, with responseType building the parse type from the
 * concrete class's superclass.
 */
package app.core.common.api.request;

import java.lang.reflect.Type;
import java.util.List;

import app.api.request.SignedRequest;
import app.upload.config.HttpClient;

/**
 * A request whose data is a list of T.
 */
public abstract class ListRequest<T> extends SignedRequest<List<T>> {

    @Override
    public Type responseType() {
        // getClass() is the runtime subclass, so a class declared as extends ListRequest<Item>
        // passes ListRequest<Item> to toBeanListType.
        return HttpClient.getInstance().toBeanListType(getClass().getGenericSuperclass());
    }
}
