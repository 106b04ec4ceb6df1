package com.hp.sw.bto.ast.security.context;

import java.io.Serializable;

/**
 * The name of a role or group and whether it is external. Only external entries are written into
 * a token by SecurityContextData.
 */
public class PropertyOrigin implements Serializable {

    private static final long serialVersionUID = 4120781596046210537L;

    private String name;

    private boolean external;

    public PropertyOrigin(String name, boolean external) {
	this.name = name;
	this.external = external;
    }

    public String getName() {
	return name;
    }

    public boolean isExternal() {
	return external;
    }
}
