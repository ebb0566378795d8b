package com.renbevex;

/**
 * What SwmcInstallerHelper reports about one installed package.
 */
public class ComponentInfo {
    public String id;
    public String name;
    public String version;
    public String installedPathName;
    public String description;
}
