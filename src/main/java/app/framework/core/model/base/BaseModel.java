/*
 * Adds nothing to BaseModelView; PagerView builds on it.
 */
package app.framework.core.model.base;

public interface BaseModel extends BaseModelView {
}
