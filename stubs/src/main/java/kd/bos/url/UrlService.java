// Stand-in for the host platform's URL service: addresses below the setting "host.url".
package kd.bos.url;

public class UrlService {

    public static String getDomainContextUrl() {
        return System.getProperty("host.url", "http://127.0.0.1:8080/ierp");
    }

    public static String getDomainContextUrlByTenantCode(String tenantCode) {
        return getDomainContextUrl();
    }

    public static String getImageFullUrl(String path) {
        return getDomainContextUrl() + "/image/" + path;
    }

    public static String getAttachmentFullUrl(String path) {
        return getDomainContextUrl() + "/attachment/" + path;
    }
}
