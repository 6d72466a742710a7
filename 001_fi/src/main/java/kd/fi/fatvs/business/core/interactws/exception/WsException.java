/*
 * Unchecked exception for interaction failures; the no-argument constructor supplies a fixed
 * default message instead of caller text.
 */
package kd.fi.fatvs.business.core.interactws.exception;

/**
 * 自定义异常
 *
 */
public class WsException extends RuntimeException {

    private static final String DEFAULT_MESSAGE = "资产管理流程异常！";

    public WsException(String msg) {
        super(msg);
    }

    public WsException() {
        super(DEFAULT_MESSAGE);
    }
}
