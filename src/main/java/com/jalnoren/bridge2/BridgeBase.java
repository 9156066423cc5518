package com.jalnoren.bridge2;

import com.jalnoren.util.AdapterRegistry;

/**
 * Bridge基类，用于查找服务实例
 */
abstract class BridgeBase {

    /**
     * 根据名称查找服务实例
     *
     * @param name 服务名称
     * @return 服务实例
     */
    public static <X> X findService(String name) {
        // The generic result is unchecked, so a wrong target type only fails at the caller's
        // assignment or cast.
        return AdapterRegistry.INSTANCE.find(name);
    }

}
