package com.dorvinix.doubledog.interfaces;

import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.GroupDto;
import com.dorvinix.doubledog.model.UserDto;

/**
 * Navigation hooks. goToUser takes a boxed Long id, which can be null.
 */
public interface DareCallback
{
    public void newDare(UserDto currentUser);

    public void onGroupSelected(GroupDto group);

    public void goToDare(DareDto d);

    public void goToTrial(DareDto dare);

    public void goToUser(UserDto user, Long id);
}
