/*
 * Groups two callback interfaces: one hands over objects tagged with a mode, the other asks for an
 * object by id and mode.
 */
package com.evredor.hali4.interfaces;

public class Communications {

    public interface ObjectPasser{
        void objectDrop(int mode, Object... objs);
    }

    public interface ObjectRequest{
        Object objectPickup(int id, int mode);
    }

}
