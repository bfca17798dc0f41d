package com.example.xotucher.obu.ui.httpTools;

import android.content.Context;

import c.a.l;
import c.a.o;
import c.a.p;

/**
 * Thread-switching helpers to use with compose() on RxJava streams.
 */
public class SchedulerTransformers {
    /**
     * 统一切换线程封装
     */
    public static <T> c.a.i<T, T> flowableSchedulers(final Context context) {

        return new c.a.i<T, T>() {
            @Override
            public d.b.a_2<T> a(c.a.e_2<T> upstream) {
                // The flowable variant subscribes on a different scheduler than the observable one
                // below, and both deliver results on the Android main thread.
                return upstream.b(c.a.a0.b_2.b()).a(new c.a.w.d_2<d.b.c_2>() {
                    @Override
                    public void accept(d.b.c_2 subscription) throws Exception {

                    }
                }).a(io.reactivex.android.b.a_2.a());
            }
        };
    }

    public static <T> p<T, T> observableSchedulers() {
        return new p<T, T>() {
            @Override
            public o<T> a(l<T> upstream) {
                // The subscribe hook is empty, so the transformer only switches threads.
                return upstream.b(c.a.a0.b_2.c()).a(new c.a.w.d_2<c.a.u.b_2>() {
                    @Override
                    public void accept(c.a.u.b_2 disposable) throws Exception {
                    }
                }).a(io.reactivex.android.b.a_2.a());
            }
        };
    }
}
