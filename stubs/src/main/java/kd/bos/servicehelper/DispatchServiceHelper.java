// Stand-in for the host platform's service dispatcher: calls a service registered here by
// "app/cloud/service/method"; a service nobody registered is refused, as an undeployed one is.
package kd.bos.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import kd.bos.exception.KDBizException;

public class DispatchServiceHelper {

    private static final Map<String, Function<Object[], Object>> SERVICES = new ConcurrentHashMap<>();

    public static void register(String cloud, String app, String service, String method, Function<Object[], Object> call) {
        SERVICES.put(cloud + "/" + app + "/" + service + "/" + method, call);
    }

    public static Object invokeBizService(String cloud, String app, String service, String method, Object... args) {
        Function<Object[], Object> call = SERVICES.get(cloud + "/" + app + "/" + service + "/" + method);
        if (call == null) {
            throw new KDBizException("service not deployed: " + service + "." + method);
        }
        return call.apply(args);
    }
}
