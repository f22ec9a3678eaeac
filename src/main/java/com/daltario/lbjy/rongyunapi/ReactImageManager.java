package com.daltario.lbjy.rongyunapi;

import android.graphics.Color;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.views.view.ReactViewGroup;

/**
 * View manager that exposes a LinearLayout to React Native. It keeps the most recently created
 * views in static fields so testImage can reach them.
 */
public class ReactImageManager extends ViewGroupManager<LinearLayout> {
    public  ReactApplicationContext reactApplicationContext;
    public  static  ThemedReactContext themedReactContext;
    public static TextView textView;
    public static  ReactViewGroup reactViewGroup;
    public  static  ViewGroup viewGroup;
    public static LinearLayout linearLayout;
    public static  View viewOut;

    public static SurfaceView surfaceView;

    public static ReactViewGroup viewGroupTest;


    public ReactImageManager(ReactApplicationContext reactApplicationContext) {
        this.reactApplicationContext = reactApplicationContext;
    }

    @Override
    public String getName() {
        return "ReactImageManager";
    }

    @Override
    public LinearLayout createViewInstance(ThemedReactContext themedReactContext){
        // Static fields are overwritten on every createViewInstance, so with several instances
        // only the newest one is reachable.
        ReactImageManager.themedReactContext = themedReactContext;
        reactViewGroup = new ReactViewGroup(ReactImageManager.themedReactContext);

        viewGroup = new ViewGroup(themedReactContext) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {

            }
        };

        linearLayout = new LinearLayout(themedReactContext){
            @Override
            public void requestLayout() {
                super.requestLayout();
                // React Native does not run a native layout pass for views added after mount, so
                // this layout posts a re-measure and layout of itself whenever a child requests
                // layout; posted, it runs once an added child is in.
                post(new Runnable() {
                    @Override
                    public void run() {
                        measureAndLayout();
                    }
                });
            }

            // Forces a measure and layout pass on the children once the view has a size.
            public void measureAndLayout(){
                // Skipped until React has given the view a non-zero size, because an EXACTLY spec
                // of 0 would collapse the children.
                if(getWidth() > 0 && getHeight() > 0){
                        this.measure(
                                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));

                        // For example, with left=10, top=20, width 100 and height 50, the view is
                        // laid out again at (10, 20, 110, 70), where React placed it.
                        this.layout(getLeft(), getTop(), getWidth() + getLeft()
                                , getHeight() + getTop());
                }


            }
        };

        textView = new TextView(themedReactContext);
        textView.setText("some how");
        textView.setBackgroundColor(Color.BLUE);

        // Fixed size in pixels: 200 by 200.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(200, 200);
        linearLayout.addView(textView,layoutParam);

        return linearLayout;
    }

    @ReactMethod
    public void testImage(){
        // View changes must happen on the UI thread. This throws if no activity is current, and it
        // depends on createViewInstance having already set linearLayout and themedReactContext.
        reactApplicationContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView textView = new TextView(themedReactContext);
                textView.setText("I'm lp text");

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(200, 200);

                textView.setBackgroundColor(Color.RED);

                // Every call appends another child. The requestLayout override then lays it out.
                linearLayout.addView(textView,lp);
            }
        });
    }

}
