/*
 * Holds one notification's fields as eleven strings with accessors and no logic, so it can be
 * written with Java serialization. The meaning of each letter field is given above getLambda.
 */
package com.ralvotor.whitelabel.config;

import java.io.Serializable;

/**
 * Java serialization matches stored fields by name. With no serialVersionUID declared, the default
 * id is computed from the class shape, so renaming, adding or removing members stops older
 * serialized copies from being read.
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

    // A notification-hub entry: alpha sent time, beta message type, gamma title, delta message,
    // epsilon post id, zeta expiry time, eta excerpt, theta medium image, iota share URL, kappa
    // thumbnail, lambda large image.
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
}
