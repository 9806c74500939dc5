/*
 * Defines results for loading the package usage list, loading a top-up item and subscribing to a
 * package. The two load successes carry the loaded list or item. Each failure class and both
 * subscription classes carry no data, so a receiver learns only the outcome.
 */
package my.com.pelviza.musicfreedom.event;

import java.util.List;
import my.com.pelviza.musicfreedom.model.PackageUsage;
import my.com.pelviza.musicfreedom.model.TopUp;

/**
 * Groups these events as static nested classes.
 */
public class FreedomEvent {
    public static class OnGetMyPackagesList {
        private final List<PackageUsage> list;

        /**
         * Keeps the given list reference, and a null list passes through unchecked.
         */
        public OnGetMyPackagesList(List<PackageUsage> list) {
            this.list = list;
        }

        public List<PackageUsage> getList() {
            return list;
        }
    }

    public static class OnGetMyPackagesListFailed {
    }

    public static class OnGetTopUp {
        private final TopUp item;

        public OnGetTopUp(TopUp item) {
            this.item = item;
        }

        public TopUp getItem() {
            return item;
        }
    }

    public static class OnGetTopUpFailed {
    }

    public static class OnPackageSubscribed {

    }

    public static class OnPackageSubscribedFailed {

    }
}
