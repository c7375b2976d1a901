/*
 * Gives the app's two tables one access point: the constructor opens the writable database
 * lorlatix.db through the generated DaoMaster classes and keeps a single DaoSession that every
 * method uses. Operation rows are added, updated, deleted, and looked up by date, by time or by
 * highest id. One-day rows are added and read by date, newest first, in pages or as the last six.
 * close() nulls both the session and the helper, so any call after it throws NullPointerException.
 */
package com.lorlatix.ahy.db.presenter;

import android.content.Context;

import com.lorlatix.ahy.db.dao.DaoMaster;
import com.lorlatix.ahy.db.dao.DaoSession;
import com.lorlatix.ahy.db.dao.OneDayOperateDao;
import com.lorlatix.ahy.db.dao.OperateDao;
import com.lorlatix.ahy.db.entity.OperationInfo;
import com.lorlatix.ahy.db.entity.OperationOneDayInfo;

import java.util.List;

public class OperatePresenter {
  public final static String dbName = "lorlatix.db";
  DaoMaster daoMaster;
  DaoSession daoSession;

  DaoMaster.DevOpenHelper helper;

  /**
   * Opens the database on the calling thread during construction, so creating this object does
   * disk work.
   */
  public OperatePresenter(Context context) {
    helper = new DaoMaster.DevOpenHelper(context, dbName, null);
    daoMaster = new DaoMaster(helper.getWritableDatabase());
    daoSession = daoMaster.newSession();
  }

  public long add(OperationInfo operationInfo) {
    return daoSession.insertOrReplace(operationInfo);
  }

  public long addOneDay(OperationOneDayInfo oneDayInfo) {
    return daoSession.insertOrReplace(oneDayInfo);
  }

  /**
   * Clears the session's cached entities before closing the database helper.
   */
  public void close() {
    daoSession.clear();
    daoSession = null;
    helper.close();
    helper = null;
  }

  /**
   * Loads every row whose OperateDate equals the string exactly, then deletes that list in one
   * transaction; when nothing matches, nothing is deleted.
   */
  public void delete(String date) {
    daoSession.getOperateDao().deleteInTx(
        daoSession.getOperateDao().queryBuilder().where(OperateDao.Properties.OperateDate.eq(date))
            .build()
            .list()
    );
  }

  /**
   * 删除方法( 根据date删除 *
   */
  public void deleteByDate(String date) {
    daoSession.getOperateDao().deleteInTx(
        daoSession.getOperateDao().queryBuilder().where(OperateDao.Properties.OperateDate.eq(date))
            .build()
            .list()
    );
  }

  // 查询所有
  public List<OperationInfo> loadAll() {
    return daoSession.getOperateDao().loadAll();
  }

  public List<OperationOneDayInfo> loadAllOneDay() {
    return daoSession.getOneDayOperateDao()
        .queryBuilder()
        .orderDesc(OneDayOperateDao.Properties.Id)
        .build()
        .list();
  }

  // 加载主键最大的一条
  public OperationInfo loadLast() {
    // Sorts by highest id and limits the result to one row; an empty table gives null.
    return daoSession.getOperateDao().queryBuilder().orderDesc(OperateDao.Properties.Id).limit(1).unique();
  }

  public OperationOneDayInfo loadLastOneDay() {
    // Loads the row whose key equals the current row count, so 7 rows gives id 7; this is the
    // newest row only while ids run from 1 to the count with no gaps.
    return daoSession.getOneDayOperateDao().load(daoSession.getOneDayOperateDao().count());
  }

  public OperationOneDayInfo loadOnedayByDate(String date) {
    return daoSession.getOneDayOperateDao().queryBuilder()
        .where(OneDayOperateDao.Properties.Date.eq(date))
        .build().unique();
  }

  public List<OperationOneDayInfo> loadWeekOneDay() {
    return daoSession.getOneDayOperateDao()
        .queryBuilder()
        .orderDesc(OneDayOperateDao.Properties.Id)
        .offset(
            0
        ).limit(6)
        .build()
        .list();
  }

  /**
   * 加载方法 根据date加载 *
   */
  public List<OperationInfo> loadbyDate(String date) {
    return daoSession.getOperateDao().queryBuilder().where(OperateDao.Properties.OperateDate.eq(date)).build().list();
  }

  /**
   * Pages count from 1 in blocks of 10, newest id first: page 1 has offset 0, and page 3 has
   * offset 20, which gives rows 21 to 30.
   */
  public List<OperationOneDayInfo> loadbyPage(int page) {
    return daoSession.getOneDayOperateDao()
        .queryBuilder()
        .orderDesc(OneDayOperateDao.Properties.Id)
        .offset(
            (page - 1) * 10
        ).limit(10)
        .build()
        .list();
  }

  /**
   * 加载方法 根据time加载 *
   */
  public List<OperationInfo> loadbytime(long time) {
    return daoSession.getOperateDao().queryBuilder().where(OperateDao.Properties.OperateTime.eq(time)).build().list();
  }

  public void update(OperationInfo temp) {
    daoSession.update(temp);
  }

}
