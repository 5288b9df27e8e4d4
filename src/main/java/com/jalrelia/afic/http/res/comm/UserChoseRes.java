/*
 * Selectable user whose identity is its id alone, so copies rebuilt from Intent extras still match
 * in lists and hashed sets.
 */
package com.jalrelia.afic.http.res.comm;

import java.io.Serializable;

/**
 * 说明: 人员选择对象
 */
public class UserChoseRes implements Serializable {

    public final transient String _URL = "/v0/s/common/user/chose";

    public int id;
    public String name;
    public int departmentId;

    /**
     * 选中列表经 Intent 传回后是新对象，按 id 判断是否同一人（UserActivity 用 contains/remove 勾选）
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass instead of instanceof, so an instance of a subclass never equals a base
        // instance.
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((UserChoseRes) o).id;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, so HashSet and HashMap also treat copies as
        // one user.
        return id;
    }
}
