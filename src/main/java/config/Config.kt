package config

import java.util.Properties

/**
 * The debug settings that BaseApplication reads from logable.txt at start-up; null without that file.
 */
interface Config {
    companion object {
        var config: Config? = null
    }
}

class PropertiesConfig(val properties: Properties) : Config

/**
 * A start-up setting: the value that the debug settings file gives the name, else the JVM system
 * property of that name, else null.
 */
fun setting(name: String): String? =
    (Config.config as? PropertiesConfig)?.properties?.getProperty(name) ?: System.getProperty(name)
