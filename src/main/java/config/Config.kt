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
