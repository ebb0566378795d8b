// Stand-in for Mob's MobSDK (a vendor SDK that no registry serves): the callback the app passes in.
package com.mob;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(Throwable throwable);
}
