/*
 * Models the packages section of a JSON response: catalog messages, a flag for showing the empty
 * catalog, featured package strings and a list of PackagesDeal. Besides plain accessors,
 * getPackagesSortedDeals reorders the stored deal list by selling price, which also changes what
 * getPackagesDeals returns afterwards.
 */
package com.beltefen.enteties.packages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PackagesModule {

    @SerializedName("EmptyCatalogMessage")
    @Expose
    private String emptyCatalogMessage;
    @SerializedName("ErrorMessage")
    @Expose
    private String errorMessage;
    @SerializedName("FeaturedPackages")
    @Expose
    private List<String> featuredPackages;
    /**
     * Starts as null and stays null when the JSON has no PackagesDeals key; getPackagesSortedDeals
     * needs it non-null.
     */
    @SerializedName("PackagesDeals")
    @Expose
    private List<PackagesDeal> packagesDeals = null;
    @SerializedName("ShowEmptyCatalog")
    @Expose
    private Boolean showEmptyCatalog;

    public String getEmptyCatalogMessage() {
        return emptyCatalogMessage;
    }

    public void setEmptyCatalogMessage(String emptyCatalogMessage) {
        this.emptyCatalogMessage = emptyCatalogMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<String> getFeaturedPackages() {
        return featuredPackages;
    }

    public void setFeaturedPackages(List<String> featuredPackages) {
        this.featuredPackages = featuredPackages;
    }

    public List<PackagesDeal> getPackagesDeals() {
        return packagesDeals;
    }

    public void setPackagesDeals(List<PackagesDeal> packagesDeals) {
        this.packagesDeals = packagesDeals;
    }

    public Boolean getShowEmptyCatalog() {
        return showEmptyCatalog;
    }

    public void setShowEmptyCatalog(Boolean showEmptyCatalog) {
        this.showEmptyCatalog = showEmptyCatalog;
    }

    /**
     * Sorts packagesDeals in place and returns that same list, ascending by the intValue() of each
     * deal's selling price, so every deal must have a non-null price.
     */
    public List<PackagesDeal> getPackagesSortedDeals() {
        Collections.sort(packagesDeals, new Comparator<PackagesDeal>() {

            @Override
            public int compare(PackagesDeal c1, PackagesDeal c2) {
                // Example: prices 300, 150, 300 come out as 150, 300, 300; Collections.sort is
                // stable, so the two 300 deals keep their earlier relative order.
                if (c1.getPackageSellingPrice().intValue() < c2.getPackageSellingPrice().intValue()) return -1;
                if (c1.getPackageSellingPrice().intValue() > c2.getPackageSellingPrice().intValue()) return 1;
                return 0;
            }
        });
        return packagesDeals;
    }

}
