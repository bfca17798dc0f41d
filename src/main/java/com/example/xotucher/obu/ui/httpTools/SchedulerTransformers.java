/*
 * Holds reusable RxJava transformers for compose(): each moves the upstream work off the main
 * thread on subscription and delivers items back on the Android main thread, so subscribers can
 * touch views. The Flowable version runs on the io pool, and the Observable version runs on a
 * newly started thread for each subscription.
 */
package com.example.xotucher.obu.ui.httpTools;

import android.content.Context;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SchedulerTransformers {
    /**
     * 统一切换线程封装
     */
    public static <T> FlowableTransformer<T, T> flowableSchedulers(final Context context) {

        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // subscribeOn decides where the upstream subscription runs, while observeOn only
                // moves the downstream emissions, so the network call stays off the main thread
                // whatever their order.
                return upstream.subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {

                    }
                }).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> ObservableTransformer<T, T> observableSchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.newThread()).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                }).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
