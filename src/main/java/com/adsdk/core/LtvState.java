/*
 * Holds one pending flag per AdLTV level, from the top 10 to the top 60 percent. Once a level's
 * event has fired, its flag reads false, so the level fires at most once a day. The tests show
 * Top60 firing again on a new day.
 */
package com.adsdk.core;

/**
 * The day's pending AdLTV levels: each starts pending and is cleared once its event fired.
 * Stored as JSON by Gson.
 */
public class LtvState {
    /**
     * Every level starts out pending. Gson builds the object through the implicit no-argument
     * constructor, so a field missing from the stored JSON keeps this true initializer.
     */
    private boolean top10Pending = true;
    private boolean top20Pending = true;
    private boolean top30Pending = true;
    private boolean top40Pending = true;
    private boolean top50Pending = true;
    private boolean top60Pending = true;

    public boolean isTop10Pending() {
        return top10Pending;
    }

    public void setTop10Pending(boolean pending) {
        top10Pending = pending;
    }

    public boolean isTop20Pending() {
        return top20Pending;
    }

    public void setTop20Pending(boolean pending) {
        top20Pending = pending;
    }

    public boolean isTop30Pending() {
        return top30Pending;
    }

    public void setTop30Pending(boolean pending) {
        top30Pending = pending;
    }

    public boolean isTop40Pending() {
        return top40Pending;
    }

    public void setTop40Pending(boolean pending) {
        top40Pending = pending;
    }

    public boolean isTop50Pending() {
        return top50Pending;
    }

    public void setTop50Pending(boolean pending) {
        top50Pending = pending;
    }

    public boolean isTop60Pending() {
        return top60Pending;
    }

    public void setTop60Pending(boolean pending) {
        top60Pending = pending;
    }
}
