package com.zentario.cmsstaff;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class RxJava extends AppCompatActivity {
    private static final String TAG = RxJava.class.getSimpleName();
    e.a.g.b_2 subscription;

    private e.a.b_2<String> createItems() {
        return e.a.b_2.e(new String[]{"Ant", "Ape", "Bat", "Bee", "Bear", "Butterfly",
                "Cat", "Crab", "Cod", "Dog", "Dove", "Fox", "Frog"});
    }

    private e.a.d_2<String> createObserver() {
        return new e.a.d_2<String>() {
            @Override
            public void a() {
                Log.d(TAG, "All items are emitted!");
            }

            @Override
            public void e(Throwable e) {
                Log.e(TAG, "onError: " + e.getMessage());
            }

            @Override
            public void f(String s) {
                Log.d(TAG, "Name: " + s);
            }

            @Override
            public void g(e.a.g.b_2 d) {
                Log.d(TAG, "onSubscribe");
                subscription = d;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rx_java);

        e.a.b_2<String> animalsObservable = createItems();
        e.a.d_2<String> animalsObserver = createObserver();

        // keep only names starting with "b"
        animalsObservable
                .j(e.a.l.a_2.a())
                .g(e.a.f.b.a_2.a())
                .d(new e.a.i.d_2<String>() {
                    @Override
                    public boolean a(String s) {
                        return s.toLowerCase().startsWith("b");
                    }
                })
                .k(animalsObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscription.c();
    }
}
