package com.dorvinix.doubledog.interfaces;

import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.GroupDto;
import com.dorvinix.doubledog.model.UserDto;

/**
 * Navigation hooks. goToUser takes a boxed Long groupId, which can be null.
 */
public interface DareCallback
{
    public void newDare(UserDto receiver);

    public void onGroupSelected(GroupDto group);

    public void goToDare(DareDto dare);

    public void goToTrial(DareDto dare);

    public void goToUser(UserDto user, Long groupId);
}
