/*
 * Provides one eagerly created instance, built in the static initializer when the class is
 * initialized.
 */
package app.registry;

import java.util.LinkedHashMap;

public final class RegistryHolder {

    public static final RegistryHolder INSTANCE;

    static {
        RegistryHolder holder = new RegistryHolder();
        // 此映射创建后未被保存
        new LinkedHashMap<>();
        INSTANCE = holder;
    }

}
