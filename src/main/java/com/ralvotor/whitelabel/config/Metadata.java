package com.ralvotor.whitelabel.config;

import java.io.Serializable;

/**
 * Serializable holder of eleven optional strings. gamma has no getter and theta has no getter, so
 * those two can be set but never read through this class.
 */
public class Metadata implements Serializable {
    private String gamma;
    private String alpha;
    private String beta;
    private String delta;
    private String epsilon;
    private String zeta;
    private String eta;
    private String theta;
    private String iota;
    private String kappa;
    private String lambda;

    public String getLambda() {
        return lambda;
    }

    public void setLambda(String lambda) {
        this.lambda = lambda;
    }

    public String getIota() {
        return iota;
    }

    public void setTheta(String theta) {
        this.theta = theta;
    }

    public String getKappa() {
        return kappa;
    }

    public void setIota(String iota) {
        this.iota = iota;
    }

    public String getEta() {
        return eta;
    }

    public void setKappa(String kappa) {
        this.kappa = kappa;
    }

    public String getZeta() {
        return zeta;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public String getEpsilon() {
        return epsilon;
    }

    public void setZeta(String zeta) {
        this.zeta = zeta;
    }

    public String getDelta() {
        return delta;
    }

    public void setEpsilon(String epsilon) {
        this.epsilon = epsilon;
    }

    public String getBeta() {
        return beta;
    }

    public void setDelta(String delta) {
        this.delta = delta;
    }

    public String getAlpha() {
        return alpha;
    }

    public void setGamma(String gamma) {
        this.gamma = gamma;
    }

    public void setBeta(String beta) {
        this.beta = beta;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    // A notification-hub entry keeps its values in the fields above: alpha the sent time, beta
    // the message type, gamma the title, delta the message, epsilon the post id, zeta the expiry
    // time, eta the excerpt, theta the medium image, iota the share URL, kappa the thumbnail and
    // lambda the large image.
    public void setSentOn(String sentOn) {
        setAlpha(sentOn);
    }

    public void setMessageType(String messageType) {
        setBeta(messageType);
    }

    public void setTitle(String title) {
        setGamma(title);
    }

    public void setMessage(String message) {
        setDelta(message);
    }

    public void setPostId(String postId) {
        setEpsilon(postId);
    }

    public void setExpireTime(String expireTime) {
        setZeta(expireTime);
    }

    public void setExcerpt(String excerpt) {
        setEta(excerpt);
    }

    public void setMediumImageUrl(String mediumImageUrl) {
        setTheta(mediumImageUrl);
    }

    public void setShareUrl(String shareUrl) {
        setIota(shareUrl);
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        setKappa(thumbnailUrl);
    }

    public void setLargeImageUrl(String largeImageUrl) {
        setLambda(largeImageUrl);
    }

    public String getTime() {
        return getAlpha();
    }

    public String getType() {
        return getBeta();
    }

    public String getMessage() {
        return getDelta();
    }

    public String getPostId() {
        return getEpsilon();
    }

    public String getUrl() {
        return getIota();
    }

    public String getThumbnailUrl() {
        return getKappa();
    }

    public String getImageUrl() {
        return getLambda();
    }
}
