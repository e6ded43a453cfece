package com.syroza.mcpe.game.entity;

/**
 * One ad of the config: its number in the order rows, its provider's AdProviderType name and the
 * id its SDK takes. Gson fills it, so the state starts as INIT.
 */
public class AdsEntity {

    private int number;
    private String id;
    private String provider;
    private AdsState state = AdsState.INIT;

    public int getNumber() {
        return number;
    }

    public String getId() {
        return id;
    }

    public String getProvider() {
        return provider;
    }

    public AdsState getState() {
        return state;
    }

    public void setState(AdsState state) {
        this.state = state;
    }
}
