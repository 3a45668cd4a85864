/*
 * Subscriber counterpart of the observer base class: it takes the ErrorHandlerFactory once from
 * the RxErrorHandler, prints each error and forwards it to that factory, and requires subclasses
 * to supply onNext.
 */
package me.jessyan.rxerrorhandler.handler;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import unnamed.Subscriber;
import unnamed.Subscription;

/**
 * 静态代理类 注册订阅者
 * 使 {@link ErrorHandlerFactory#handleError(Throwable)} 得到执行</p>
 * ps:此类也算一个模板类,实现了 {@link Subscriber#onError(Throwable)} 为固定写法,
 * {@link Subscriber#onNext(Object)} 需要交给调用者自己实现</p>
 */
public abstract class ErrorHandleSubscriberOfFlowable<T> implements Subscriber<T> {
    private ErrorHandlerFactory mHandlerFactory;


    public ErrorHandleSubscriberOfFlowable(RxErrorHandler rxErrorHandler) {
        mHandlerFactory = rxErrorHandler.getHandlerFactory();
    }

    /**
     * The Subscription is neither stored nor used here; subclasses override this method to act on
     * it.
     */
    @Override
    public void onSubscribe(Subscription d) {
    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
        mHandlerFactory.handleError(t);
    }

    @Override
    public void onComplete() {

    }
}
