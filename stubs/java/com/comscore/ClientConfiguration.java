// Stand-in for comScore's com.comscore.ClientConfiguration: the settings of one client.
package com.comscore;

public class ClientConfiguration {
}
