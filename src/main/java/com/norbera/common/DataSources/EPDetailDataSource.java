package com.norbera.common.DataSources;

import android.content.Context;

import com.norbera.common.App;
import com.norbera.common.Data.AgendaData;
import com.norbera.common.Data.MediaData;
import com.norbera.common.Data.TableData;
import com.norbera.common.Table.EPTable;

import java.util.HashMap;
import java.util.Map;

/**
 * The regions of one row's detail screen: the subclass loads them in initFilters; rows are read
 * from the tables once and cached by table name and id.
 */
public abstract class EPDetailDataSource extends EPDataSource {
    protected Context mContext;
    // the table of the row shown
    protected String mTable;
    protected String mTid;
    // the URN that opened the screen, or null
    protected String mUrn;
    private final Map<String, TableData> cache = new HashMap<>();

    public EPDetailDataSource(Context context, String tableName, String tid, String urn) {
        mContext = context;
        mTable = tableName;
        mTid = tid;
        mUrn = urn;
    }

    public void init() {
        initFilters();
        applyFilters();
    }

    public abstract void initFilters();

    protected abstract void applyFilters();

    protected abstract String getIdListQuery();

    public abstract String getTableName(int groupPosition);

    public void cacheTableData(TableData data, String key) {
        cache.put(key, data);
    }

    // The row of that table and id, or null
    public TableData getTableData(String table, String id) {
        if (id == null) {
            return null;
        }
        TableData data = cache.get(table + id);
        if (data == null) {
            EPTable t = App.data().getTable(table);
            data = t.createDataObject();
            if (!t.GetTableData(id, data)) {
                return null;
            }
            cache.put(table + id, data);
        }
        return data;
    }

    @Override
    public TableData getTableData(int groupPosition, int childPosition) {
        return getTableData(getTableName(groupPosition), getId(groupPosition, childPosition));
    }

    // A media row opens its media, another session's row that session
    @Override
    public String getItemUrn(int groupPosition, int childPosition) {
        TableData data = getTableData(groupPosition, childPosition);
        if (data == null || data.GetId() == null) {
            return null;
        }
        if (data instanceof MediaData) {
            return "urn:norbera:all:media:" + ((MediaData) data).GetType() + ":" + data.GetId();
        }
        return data instanceof AgendaData && !data.GetId().equals(mTid) ? "urn:norbera:all:agenda:id:" + data.GetId() : null;
    }
}
