/*
 * Holds one data-package usage record parsed from JSON: its name, validity window, volume, speeds,
 * byte counters, quota used and whether it is the base plan. The class has no setters, so every
 * value comes from the JSON. Numeric fields missing from the JSON stay 0 and strings stay null.
 * fromJson parses a single object and asList parses an array, both through the shared Gson from
 * Util.
 */
package my.com.pelviza.musicfreedom.model;

import com.norrolor.util.Util;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.joda.time.DateTime;

public class PackageUsage {

    /**
     * With no SerializedName, Gson's default naming matches these capitalized field names to JSON
     * keys exactly, so renaming a field changes which key it reads.
     */
    @Expose private String PackageName;
    @Expose private DateTime StartTime;
    @Expose private DateTime ExpiryTime;
    @Expose private String Volume;
    @Expose private long UploadSpeed;
    @Expose private long DownloadSpeed;
    @Expose private String PackageSpecification;
    @Expose private long TotalBytesOut;
    @Expose private long TotalBytesIn;
    @Expose private long TotalQuotaUsed;
    @Expose private boolean IsBasePlan;

    public String getPackageName() {
        return PackageName;
    }

    public DateTime getStartTime() {
        return StartTime;
    }

    public DateTime getExpiryTime() {
        return ExpiryTime;
    }

    public String getVolume() {
        return Volume;
    }

    public long getUploadSpeed() {
        return UploadSpeed;
    }

    public long getDownloadSpeed() {
        return DownloadSpeed;
    }

    public String getPackageSpecification() {
        return PackageSpecification;
    }

    public long getTotalBytesOut() {
        return TotalBytesOut;
    }

    public long getTotalBytesIn() {
        return TotalBytesIn;
    }

    public long getTotalQuotaUsed() {
        return TotalQuotaUsed;
    }

    public boolean isIsBasePlan() {
        return IsBasePlan;
    }

    public static PackageUsage fromJson(String json){
        return Util.getGson().fromJson(json, PackageUsage.class);
    }

    /**
     * The anonymous TypeToken keeps the generic List<PackageUsage> type at runtime; without it
     * Gson would fill the list with generic maps instead of PackageUsage objects.
     */
    public static List<PackageUsage> asList(String json){
        return Util.getGson().fromJson(json, new TypeToken<List<PackageUsage>>() {
        }.getType());
    }
}
