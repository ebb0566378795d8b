package ixdevia.databaselib.dataOperator;

/**
 * @Description 特殊运动操作类
 */

public class SpecialSportsOperator {
}
