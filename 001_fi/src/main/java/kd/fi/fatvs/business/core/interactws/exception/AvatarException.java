/*
 * Unchecked exception for errors reported by the avatar platform; the two-argument form keeps the
 * underlying cause.
 */
package kd.fi.fatvs.business.core.interactws.exception;

/**
 * 数字人平台异常
 */
public class AvatarException extends RuntimeException {

    public AvatarException(String msg) {
        super(msg);
    }

    public AvatarException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
