package app.update.core;

/**
 * Base of the update managers.
 */
public abstract class BaseManager {
}
