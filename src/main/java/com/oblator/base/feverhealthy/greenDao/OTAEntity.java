package com.oblator.base.feverhealthy.greenDao;

public class OTAEntity {
}
