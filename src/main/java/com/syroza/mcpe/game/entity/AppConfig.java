package com.syroza.mcpe.game.entity;

import java.util.List;

/**
 * The remote config: the ads with their order rows per page (each row lists ad numbers), the
 * add-on list and the cross-promoted app. A new AppConfig stands for a config that could not be
 * read.
 */
public class AppConfig {

    private List<AdsEntity> interstitialAds;
    private List<AdsEntity> bannerAds;
    private int[][] interstitialOrder;
    private int[][] bannerOrder;
    private String listFlag = "";
    private List<AddonEntity> addons;
    private String crossAppPackage = "";
    private String crossAppImageUrl = "";

    public List<AdsEntity> getInterstitialAds() {
        return interstitialAds;
    }

    public List<AdsEntity> getBannerAds() {
        return bannerAds;
    }

    public int[][] getInterstitialOrder() {
        return interstitialOrder;
    }

    public int[][] getBannerOrder() {
        return bannerOrder;
    }

    public String getListFlag() {
        return listFlag;
    }

    public List<AddonEntity> getAddons() {
        return addons;
    }

    public String getCrossAppPackage() {
        return crossAppPackage;
    }

    public String getCrossAppImageUrl() {
        return crossAppImageUrl;
    }
}
