/*
 * Base observer that sends every error to the ErrorHandlerFactory taken once from an
 * RxErrorHandler at construction, leaving only onNext to subclasses; onSubscribe and onComplete do
 * nothing.
 */
package me.jessyan.rxerrorhandler.handler;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import unnamed.Disposable;
import unnamed.Observer;

/**
 * 静态代理类 注册订阅者
 * 使 {@link ErrorHandlerFactory#handleError(Throwable)} 得到执行</p>
 * ps:此类也算一个模板类,实现了 {@link Observer#onError(Throwable)} 为固定写法,
 * {@link Observer#onNext(Object)} 需要交给调用者自己实现</p>
 */
public abstract class ErrorHandleSubscriber<T> implements Observer<T> {
    private ErrorHandlerFactory mHandlerFactory;

    public ErrorHandleSubscriber(RxErrorHandler rxErrorHandler) {
        mHandlerFactory = rxErrorHandler.getHandlerFactory();
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(Throwable t) {
        // The trace is printed first, then the throwable is passed to the factory fetched in the
        // constructor.
        t.printStackTrace();
        mHandlerFactory.handleError(t);
    }

    @Override
    public void onComplete() {

    }
}
