/*
 * Stand-in for the host program that loads the license plug-in, which can't be had here: not the
 * real host. It starts an embedded OSGi framework, starts the activator named on its command line
 * in it and shows the status window of every registered status provider, again for each line
 * entered, until end of input.
 */
package standin;

import com.systematic.sitaware.tactical.comms.service.systemstatus.SystemStatusItem;
import com.systematic.sitaware.tactical.comms.service.systemstatus.provider.SystemStatusProvider;
import com.systematic.sitaware.tactical.comms.service.systemstatus.provider.SystemStatusProvider2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public final class StandInHost {
    private StandInHost() {
    }

    public static void main(String[] args) throws Exception {
        Framework framework = startFramework();
        BundleContext context = framework.getBundleContext();
        BundleActivator activator = (BundleActivator) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        activator.start(context);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        do {
            showStatusWindow(context);
        } while (input.readLine() != null);
        activator.stop(context);
        framework.stop();
        framework.waitForStop(0);
        System.exit(0);
    }

    public static Framework startFramework() throws Exception {
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
                Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("framework").toString(),
                Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
        framework.start();
        return framework;
    }

    public static <T> List<T> services(BundleContext context, Class<T> type) throws Exception {
        List<T> services = new ArrayList<>();
        ServiceReference<?>[] references = context.getAllServiceReferences(type.getName(), null);
        for (ServiceReference<?> reference : references == null ? new ServiceReference<?>[0] : references) {
            services.add(type.cast(context.getService(reference)));
        }
        return services;
    }

    private static void showStatusWindow(BundleContext context) throws Exception {
        System.out.println("===== System Status =====");
        for (SystemStatusProvider provider : services(context, SystemStatusProvider.class)) {
            System.out.println(provider.getDisplayName());
            show(provider.getStatusItems(), "  ");
        }
        for (SystemStatusProvider2 provider : services(context, SystemStatusProvider2.class)) {
            System.out.println(provider.getDisplayName());
            show(provider.getStatusItems(), "  ");
        }
        System.out.println("===== Enter: show again; end of input: stop =====");
    }

    private static void show(List<SystemStatusItem> items, String indent) {
        for (SystemStatusItem item : items == null ? List.<SystemStatusItem>of() : items) {
            System.out.println(indent + item.getName() + ": " + item.getValue() + (item.isDisplay() ? "  [display]" : ""));
            show(item.getDetails(), indent + "    ");
        }
    }
}
