// Stand-in for the Paper/Folia server API.
package org.bukkit;

public class Location { }
