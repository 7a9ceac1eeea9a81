/*
 * One shared NamedConstant, built from the name NULL and the number 1.
 */
package constants;

import common.NamedConstant;

public abstract class Placeholders {
    public static final NamedConstant nullValue = new NamedConstant("NULL", 1);
}
