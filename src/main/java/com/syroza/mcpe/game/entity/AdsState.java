package com.syroza.mcpe.game.entity;

/**
 * Where an ad stands in its load, show and close cycle.
 */
public enum AdsState {
    INIT, OPENED, CLOSED, LOADED, SHOWED, FAILED
}
