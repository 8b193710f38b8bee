/*
 * Process-wide holder for the IDataCollect sink that the share flows report events to. It starts
 * with a collector that only writes each path and value to the error log, and setDataCollector
 * swaps in the app's own implementation.
 */
package com.daltedex.colibrow.sharekits;

import android.util.Log;

import com.daltedex.colibrow.sharekits.datacollect.IDataCollect;

import java.util.Map;

public class DataCollectManager
{
  private IDataCollect dataCollector = new IDataCollect()
  {
    @Override
    public void record(String path, boolean value)
    {
      Log.e("xxxx","IDataCollect path = " + path + " value = " + value);
    }

    @Override
    public void record(String path, String value)
    {
      Log.e("xxxx","IDataCollect path = " + path + " value = " + value);
    }

    @Override
    public void record(String path, int value)
    {
      Log.e("xxxx","IDataCollect path = " + path + " value = " + value);
    }

    @Override
    public void record(String path, Map value)
    {
      Log.e("xxxx","IDataCollect path = " + path + " value = " + value);
    }
  };

  private DataCollectManager()
  {
  }

  public static DataCollectManager getInstance()
  {
    return InstanceHolder.instance;
  }

  public IDataCollect getDataCollector()
  {
    return dataCollector;
  }

  /**
   * ShareActivity reads the collector once in onCreate, so a replacement only affects activities
   * created after this call.
   */
  public void setDataCollector(IDataCollect collector)
  {
    dataCollector = collector;
  }


  /**
   * JVM class initialization builds the instance the first time getInstance runs.
   */
  private final static class InstanceHolder
  {
    private final static DataCollectManager instance = new DataCollectManager();
  }

}
