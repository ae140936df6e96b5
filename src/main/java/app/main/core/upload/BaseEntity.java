/*
 * Base with no fields that makes every subclass Serializable.
 */
package app.main.core.upload;

import java.io.Serializable;

public class BaseEntity implements Serializable {
}
