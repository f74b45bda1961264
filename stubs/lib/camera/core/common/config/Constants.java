// Stand-in for the unserved camera library: list of offered filters, written from the app's calls.
package lib.camera.core.common.config;

import lib.camera.core.module.filter.type.FilterType;

public class Constants {
    public static final FilterType[] FILTER_TYPES = FilterType.values();
}
