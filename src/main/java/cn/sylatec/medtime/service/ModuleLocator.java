/*
 * Resolves optional components by fully qualified class name. Each getter names one implementation
 * class. loadModule creates it by reflection on first use and caches the instance in a static map,
 * so later calls share it. A class that cannot be loaded or created is reported as
 * ModuleNotAssembledException.
 */
package cn.sylatec.medtime.service;

import cn.sylatec.medtime.service.module.AppModule;
import cn.sylatec.medtime.service.module.BroadcastModule;
import cn.sylatec.medtime.service.module.MeetingModule;
import cn.sylatec.medtime.service.module.PlatformServerModule;

import java.util.HashMap;
import java.util.Map;

public class ModuleLocator {

    private static final Map<String, Module> modules = new HashMap<>();

    /**
     * Any failure, such as a missing class, no public no-argument constructor, or a class that is
     * not a Module, is printed and rethrown as ModuleNotAssembledException. Nothing is cached on
     * failure, so the next call tries again.
     */
    private static <T extends Module> T loadModule(String name) throws ModuleNotAssembledException {
        if (modules.get(name) != null) {
            return (T) modules.get(name);
        } else {
            try {
                Class clazz = Class.forName(name);
                modules.put(name, (Module) clazz.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
                throw new ModuleNotAssembledException(name);
            }
        }
        return (T) modules.get(name);
    }

    public static PlatformServerModule getPlatformServerModule()
        throws ModuleNotAssembledException {
        return loadModule("cn.sylatec.medtime.PaltformServerModule");
    }

    public static BroadcastModule getBroadcastModule()
        throws ModuleNotAssembledException {
        return loadModule("cn.sylatec.medtime.broadcast.BroadcastServiceModule");
    }

    public static AppModule getAppModule() throws ModuleNotAssembledException {
        return loadModule("cn.sylatec.medtime.AppServiceModule");
    }

    public static MeetingModule getMeetingModule()
        throws ModuleNotAssembledException {
        return loadModule("cn.sylatec.medtime.meeting.MeetingServiceModule");
    }
}
