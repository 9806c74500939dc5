// Stand-in for Play services GCM's PeriodicTask and its Builder; period and flex are kept as given (seconds in the GCM API).
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {
    private final long period;
    private final long flex;

    private PeriodicTask(Builder b) {
        super(b.service.getName(), b.tag, b.persisted, b.requiredNetwork, b.requiresCharging);
        this.period = b.period;
        this.flex = b.flex;
    }

    public long getPeriod() {
        return period;
    }

    public long getFlex() {
        return flex;
    }

    @Override
    public String toString() {
        return "PeriodicTask{tag=" + getTag() + ", service=" + getServiceName()
                + ", period=" + period + ", flex=" + flex + "}";
    }

    public static class Builder {
        private Class<? extends GcmTaskService> service;
        private String tag;
        private long period = -1;
        private long flex = -1;
        private boolean persisted;
        private int requiredNetwork = NETWORK_STATE_CONNECTED;
        private boolean requiresCharging;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPeriod(long periodSeconds) {
            this.period = periodSeconds;
            return this;
        }

        public Builder setFlex(long flexSeconds) {
            this.flex = flexSeconds;
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            this.persisted = persisted;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetworkState) {
            this.requiredNetwork = requiredNetworkState;
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            this.requiresCharging = requiresCharging;
            return this;
        }

        public PeriodicTask build() {
            if (service == null) {
                throw new IllegalArgumentException("Must provide a service with setService");
            }
            if (tag == null) {
                throw new IllegalArgumentException("Must provide a tag with setTag");
            }
            if (period <= 0) {
                throw new IllegalArgumentException("Must provide a positive period with setPeriod");
            }
            if (flex < 0) {
                flex = period / 10;
            }
            return new PeriodicTask(this);
        }
    }
}
