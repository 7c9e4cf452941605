/*
 * Navigation hooks: a dare name by id, a user, likes by id, a share.
 */
package com.dorvinix.doubledog.interfaces;

import com.dorvinix.doubledog.model.ShareDto;
import com.dorvinix.doubledog.model.UserDto;

public interface UserDareCallback
{

    public void gotoDareName(long dareNameId);

    public void gotoUser(UserDto user);

    public void goToLikes(long id);

    public void goToShare(ShareDto share);

}
