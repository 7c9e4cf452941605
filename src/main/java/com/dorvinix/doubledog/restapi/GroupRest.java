/*
 * Declares the group endpoints, built into GROUP_REST. Group ids fill the {groupId} placeholders,
 * getGroup, getUserGroups and getDares page with start and count, and sendChat and searchGroup
 * send maps as JSON. getChat and sendChat share one path and differ only in using GET versus POST.
 */
package com.dorvinix.doubledog.restapi;

import com.dorvinix.doubledog.model.ChatDto;
import com.dorvinix.doubledog.model.DareDto;
import com.dorvinix.doubledog.model.GroupDto;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GroupRest {
    @GET(RestUrl.GET_GROUP)
    Call<GroupDto> getGroup(@Path("groupId") long groupId, @Query("start") int start, @Query("count") int count);

    /**
     * endDate is sent as a plain long in the query string.
     */
    @GET(RestUrl.GET_CHAT)
    Call<List<ChatDto>> getChat(@Path("groupId") long groupId, @Query("endDate") long endDate);

    @GET(RestUrl.GROUPS)
    Call<List<GroupDto>> getUserGroups(@Query("start") int start, @Query("count") int count);

    @GET(RestUrl.GROUP_CONTRACTS)
    Call<List<DareDto>> getDares(@Path("groupId") long groupId, @Query("start") int start, @Query("count") int count);

    @POST(RestUrl.MARK_READ)
    Call<Void> markRead(@Path("groupId") long groupId);

    @POST(RestUrl.SEND_CHAT)
    Call<ChatDto> sendChat(@Path("groupId") long groupId, @Body Map<String, Object> map);

    @POST(RestUrl.JOIN_GROUP)
    Call<Void> joinGroup(@Path("groupId") long groupId);

    @POST(RestUrl.LEAVE_GROUP)
    Call<Void> leaveGroup(@Path("groupId") long groupId);

    @POST(RestUrl.MUTE_GROUP)
    Call<Void> muteGroup(@Path("groupId") long groupId);

    @POST(RestUrl.UNMUTE_GROUP)
    Call<Void> unmuteGroup(@Path("groupId") long groupId);

    @POST(RestUrl.GROUP_SEARCH)
    Call<List<GroupDto>> searchGroup(@Body Map<String, Object> groupSearchDto);
}
