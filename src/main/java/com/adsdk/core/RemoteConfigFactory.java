package com.adsdk.core;

/**
 * 远程配置管理器，用于构造不同类型的 {@link RemoteConfigProvider} 实例。
 * 使用单例模式管理工厂实例。
 */
public class RemoteConfigFactory {

    public static RemoteConfigFactory instance;

    /**
     * 获取 RemoteConfigFactory 的单例实例。
     *
     * @return RemoteConfigFactory 实例
     */
    public synchronized static RemoteConfigFactory getInstance() {
        if (instance == null) {
            instance = new RemoteConfigFactory();
        }
        return instance;
    }

    /**
     * 根据提供的类型创建对应的远程配置器。
     *
     * @param type 远程配置类型（如 Firebase 或 URL）
     * @return Firebase 类型返回对应配置器，其他类型返回 null
     */
    public RemoteConfigProvider create(ProviderType type) {
        // A null type throws NullPointerException from the switch.
        switch (type) {
            case Firebase:
                return new FirebaseRemoteConfigProvider();
            // URL yields null, as does any other type, so callers must handle null.
            case URL:
            default:
                return null;
        }
    }

    /**
     * 获取默认的远程配置器（Firebase 配置器）。
     *
     * @return 默认的远程配置器实例
     */
    public RemoteConfigProvider getDefault() {
        // Builds a new provider on every call.
        return create(ProviderType.Firebase);
    }

    /**
     * 可用的远程配置器类型。
     */
    public enum ProviderType {
        Firebase,
        URL;

        /**
         * 获取所有的远程配置器类型。
         *
         * @return 返回所有远程配置器类型的数组
         */
        public static ProviderType[] getAll() {
            // Same members as values(), in declaration order, in a new array on each call.
            return new ProviderType[]{Firebase, URL};
        }
    }
}
