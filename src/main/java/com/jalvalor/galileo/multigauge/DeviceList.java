package com.jalvalor.galileo.multigauge;

import java.util.ArrayList;

/**
 * The names of the devices found by a scan, in the order the device list shows them.
 */
public class DeviceList extends ArrayList<String> {
}
