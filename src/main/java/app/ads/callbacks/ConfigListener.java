package app.ads.callbacks;

/**
 * Told when the remote config task has finished, whether or not a config was read.
 */
public interface ConfigListener {

    void onConfigReady();

}
