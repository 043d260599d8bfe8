/*
 * Shows one of two control bars depending on orientation: the top bar in landscape and the bottom
 * bar in portrait, with the other one gone. Subclasses call initControlBars after setting their
 * layout, and until then applyOrientation does nothing. The bar is chosen again on every resume
 * and configuration change, and setControlBarsVisible shows or hides the chosen one.
 */
package com.privavan.wificamera;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

public class ControlBarActivity extends Activity {

    private View controlBarTop;

    private View controlBarBottom;

    private View activeControlBar;

    private int hiddenControlBarVisibility;

    private boolean controlBarsVisible;

    private boolean controlBarsInitialized;

    /**
     * This does nothing until applyOrientation has chosen a bar. A hidden top bar stays INVISIBLE
     * and keeps its space, while a hidden bottom bar is GONE.
     */
    private void updateControlBars() {
        if (this.activeControlBar != null) {
            if (this.controlBarsVisible) {
                this.activeControlBar.setVisibility(View.VISIBLE);
            } else {
                this.activeControlBar.setVisibility(hiddenControlBarVisibility);
            }
        }
    }

    protected void applyOrientation(Configuration configuration) {
        if (this.controlBarsInitialized) {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.controlBarBottom.setVisibility(View.GONE);
                this.activeControlBar = this.controlBarTop;
                this.hiddenControlBarVisibility = View.INVISIBLE;
            } else {
                this.controlBarTop.setVisibility(View.GONE);
                this.activeControlBar = this.controlBarBottom;
                this.hiddenControlBarVisibility = View.GONE;
            }
            updateControlBars();
        }
    }

    /**
     * Records the wanted visibility and hides both bars. The flag it sets lets applyOrientation,
     * called from onResume, pick the right bar and apply that visibility.
     */
    protected final void initControlBars(boolean visible) {
        this.controlBarsVisible = visible;
        this.controlBarsInitialized = true;
        this.controlBarTop = findViewById(R.id.ControlBarTop);
        this.controlBarTop.setVisibility(View.INVISIBLE);
        this.controlBarBottom = findViewById(R.id.ControlBarBottom);
        this.controlBarBottom.setVisibility(View.GONE);
    }

    /**
     * Acts only on a change. Before a bar is chosen the value is just stored, and applyOrientation
     * applies it later.
     */
    protected final void setControlBarsVisible(boolean visible) {
        if (visible != this.controlBarsVisible) {
            this.controlBarsVisible = visible;
            updateControlBars();
        }
    }

    @Override public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        applyOrientation(configuration);
    }

    @Override protected void onResume() {
        super.onResume();
        applyOrientation(getResources().getConfiguration());
    }

}
