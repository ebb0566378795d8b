package com.oblator.base.feverhealthy.greenDao;

public class WatchFaceEntity {
}
