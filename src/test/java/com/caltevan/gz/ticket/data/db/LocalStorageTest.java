/*
 * Checks the local storage classes through round trips. Each DAO stores, replaces, reads and
 * deletes its data, and LocalCache keeps simple strings and ints. Every Robolectric test gets a
 * fresh application, so the database and preferences start empty and the tests don't depend on
 * each other. The asserts also fix the return values: true when a write changes stored data, false
 * when it changes nothing.
 */
package com.caltevan.gz.ticket.data.db;

import android.content.Context;

import com.caltevan.gz.ticket.data.bean.AdvertiseConfigResult;
import com.caltevan.gz.ticket.data.bean.City;
import com.caltevan.gz.ticket.data.bean.ContactModel;
import com.caltevan.gz.ticket.data.bean.IndexResult;
import com.caltevan.gz.ticket.data.bean.OrderListInfoResult.OrderInfo;
import com.caltevan.gz.ticket.data.bean.UserInfoResult;
import com.caltevan.gz.ticket.util.LocalCache;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The local storage the jobs rest on: the DAOs over SQLiteHelper, and LocalCache.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    /**
     * The Robolectric application is the context for every DAO and for LocalCache.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the id and full name are set; the other fields keep their defaults.
     */
    private static ContactModel contact(String id, String name) {
        ContactModel c = new ContactModel();
        c.setId(id);
        c.setFullName(name);
        return c;
    }

    @Test
    public void contactsAreStoredPerUserReplacedAndDropped() {
        ContactsListDao dao = new ContactsListDao(context);
        // Two contacts go in under u1, and the empty list for u2 shows that contacts are kept per
        // user.
        assertTrue(dao.createOrUpdateContactList("u1", Arrays.asList(contact("2", "李四"), contact("3", "王五"))));
        assertTrue(dao.getContactList("u2").isEmpty());
        // Rewriting contact 2 with the same name reports no change.
        assertFalse("same data again changes nothing", dao.createOrUpdateContact("u1", contact("2", "李四")));

        // a new list replaces one contact's data and drops the one it no longer holds
        assertTrue(dao.createOrUpdateContactList("u1", Collections.singletonList(contact("2", "李四四"))));
        // After the replace only contact 2 is left, under its new name; contact 3 is gone.
        List<ContactModel> list = dao.getContactList("u1");
        assertEquals(1, list.size());
        assertEquals("李四四", list.get(0).getFullName());

        // Delete takes the contact id before the user id, the reverse order of the other calls.
        dao.deleteContactInfo("2", "u1");
        assertNull(dao.getContactInfo("2", "u1"));
    }

    @Test
    public void userInfoCityIndexAndAdvertRoundTrip() {
        UserInfoDao users = new UserInfoDao(context);
        UserInfoResult info = new UserInfoResult();
        info.setRealName("张三");
        assertTrue(users.createOrUpdateUserInfo("u1", info));
        info.setRealName("张三丰");
        // An update with a changed name still returns true, and the read gives the newer name.
        assertTrue(users.createOrUpdateUserInfo("u1", info));
        assertEquals("张三丰", users.getUserInfo("u1").getRealName());
        users.deleteUserInfo("u1");
        assertNull(users.getUserInfo("u1"));

        DefaultCityDao cities = new DefaultCityDao(context);
        City city = new City();
        city.setCityName("兰州");
        // The city DAO takes no key, so it holds a single default city.
        assertTrue(cities.createOrUpdateCity(city));
        assertEquals("兰州", cities.getCity().getCityName());
        cities.deleteCityInfo();
        assertNull(cities.getCity());

        IndexResultDao index = new IndexResultDao(context);
        // Even an empty IndexResult is stored and read back as an object; after the delete the
        // read gives null.
        assertTrue(index.createOrUpdateIndex(new IndexResult()));
        assertTrue(index.getIndex() != null);
        index.deleteIndexInfo();
        assertNull(index.getIndex());

        AdvertiseDao adverts = new AdvertiseDao(context);
        AdvertiseConfigResult ad = new AdvertiseConfigResult();
        ad.setUrl("http://127.0.0.1/ad.png");
        ad.setShowSecond("3");
        // Only the show seconds are checked after the read; the URL is just stored data.
        assertTrue(adverts.createOrUpdateAdvertise(ad));
        assertEquals("3", adverts.getAdvertise().getShowSecond());
        adverts.deleteAdvertise();
        assertNull(adverts.getAdvertise());
    }

    @Test
    public void orderEntriesFollowTheNewList() {
        Gson gson = new Gson();
        // Order entries are built from JSON because the test needs only businessType, sort and
        // title.
        OrderInfo ticket = gson.fromJson("{\"businessType\":\"ticket\",\"sort\":\"1\",\"title\":\"汽车票\"}", OrderInfo.class);
        OrderInfo shuttle = gson.fromJson("{\"businessType\":\"shuttle\",\"sort\":\"2\",\"title\":\"接送\"}", OrderInfo.class);
        OrderListDao dao = new OrderListDao(context);
        // Stored as shuttle then ticket; only the count is checked, not the order they come back
        // in.
        assertTrue(dao.createOrUpdateOrderList(Arrays.asList(shuttle, ticket)));
        List<OrderInfo> stored = dao.getOrderList();
        assertEquals(2, stored.size());

        // A shorter list replaces the stored one and drops the shuttle entry.
        assertTrue(dao.createOrUpdateOrderList(Collections.singletonList(ticket)));
        stored = dao.getOrderList();
        assertEquals(1, stored.size());
        assertEquals("ticket", stored.get(0).getBusinessType());
    }

    @Test
    public void localCacheKeepsStringsAndInts() {
        // A key that was never written reads back as an empty string.
        assertEquals("", LocalCache.getSimpleString(context, "code"));
        LocalCache.writeSimpleString(context, "code", "1");
        LocalCache.writeSimpleInt(context, "count", 7);
        assertEquals("1", LocalCache.getSimpleString(context, "code"));
        // Values written through writeSimple* read back through the matching getSimple* call.
        assertEquals(7, LocalCache.getSimpleInt(context, "count"));
    }
}
