/*
 * Builds an Observable over a fixed array of animal names and keeps only those whose lowercase
 * form starts with "b". An anonymous Observer logs each name and the completion, and stores the
 * Disposable it receives in onSubscribe. onCreate wires the chain to emit on the io scheduler and
 * deliver on the Android main thread. onDestroy disposes the stored Disposable.
 */
package com.zentario.cmsstaff;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class RxJava extends AppCompatActivity {
    private static final String TAG = RxJava.class.getSimpleName();
    /**
     * Assigned only inside the observer's onSubscribe and read in onDestroy.
     */
    io.reactivex.disposables.Disposable subscription;

    private io.reactivex.Observable<String> createItems() {
        // fromArray emits the thirteen names in array order, then completes.
        return io.reactivex.Observable.fromArray(new String[]{"Ant", "Ape", "Bat", "Bee", "Bear", "Butterfly",
                "Cat", "Crab", "Cod", "Dog", "Dove", "Fox", "Frog"});
    }

    private io.reactivex.Observer<String> createObserver() {
        return new io.reactivex.Observer<String>() {
            @Override
            public void onComplete() {
                Log.d(TAG, "All items are emitted!");
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onNext(String s) {
                Log.d(TAG, "Name: " + s);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                Log.d(TAG, "onSubscribe");
                subscription = d;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rx_java);

        io.reactivex.Observable<String> animalsObservable = createItems();
        // The filter comes after observeOn, so the predicate runs on the main thread, while
        // emission starts on an io thread.
        io.reactivex.Observer<String> animalsObserver = createObserver();

        // keep only names starting with "b"
        animalsObservable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new io.reactivex.functions.Predicate<String>() {
                    @Override
                    public boolean test(String s) {
                        // Lowercasing first makes the test case-insensitive: "Bear" passes and
                        // "Ape" fails, so Bat, Bee, Bear and Butterfly reach onNext.
                        return s.toLowerCase().startsWith("b");
                    }
                })
                .subscribe(animalsObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops further delivery to the observer once the activity is destroyed.
        subscription.dispose();
    }
}
