/*
 * Holds one immutable boolean, and two instances are equal exactly when their flags match.
 */
package com.mineno.net.sync;

public final class EventSync {
    private final boolean flag;

    public EventSync(boolean flag) {
        this.flag = flag;
    }

    public final boolean isFlag() {
        return flag;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof EventSync)) return false;
        final EventSync other = (EventSync) obj;
        // The instanceof test also returns false for null.
        return this.flag == other.flag;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(flag);
    }

    @Override
    public String toString() {
        return "EventSync(flag=" + flag + ")";
    }
}
