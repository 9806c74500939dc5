package my.com.pelviza.musicfreedom.event;

import java.util.List;

import my.com.pelviza.musicfreedom.model.PackageUsage;

public class FreedomEvent$OnGetMyPackagesList {
        private final List<PackageUsage> list;

        public FreedomEvent$OnGetMyPackagesList(List<PackageUsage> list) {
            // The list reference is kept as passed, not copied, and may be null.
            this.list = list;
        }

        public List<PackageUsage> getList() {
            return list;
        }
    }
