package chen.pop.fragment.entity;

/**
 * 午餐的菜，字段与早餐相同
 */
public class lunch extends breakfast {
}
